/*
 * Binds a caller-owned list of File objects to rows: the name as text, the file itself loaded by
 * Glide as the thumbnail. Taps go back to the caller through FileListClickInterface, which
 * receives both the row index and the File.
 */
package com.melsania.hdvideodownloader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.interfaces.FileListClickInterface;

import java.io.File;
import java.util.ArrayList;

/**
 * A row a downloaded file: its thumbnail and name. A tap reports the row's position and file.
 */
public class Adp_FileList extends RecyclerView.Adapter<Adp_FileList.ViewHolder> {
    private final Context context;
    /**
     * Held as given and not copied, so the caller must notify the adapter after changing it.
     */
    private final ArrayList<File> fileArrayList;
    private final FileListClickInterface fileListClickInterface;

    public Adp_FileList(Context context, ArrayList<File> fileArrayList, FileListClickInterface fileListClickInterface) {
        this.context = context;
        this.fileArrayList = fileArrayList;
        this.fileListClickInterface = fileListClickInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.items_file_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File file = fileArrayList.get(position);
        holder.tvName.setText(file.getName());
        Glide.with(context).load(file).into(holder.ivThumb);
        // The position is read at tap time with getAdapterPosition, so it follows rows moved since
        // binding, and it can be RecyclerView.NO_POSITION (-1) while the list is being changed;
        // the File is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> fileListClickInterface.getPosition(holder.getAdapterPosition(), file));
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list.
        return fileArrayList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivThumb;
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.iv_thumb);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
