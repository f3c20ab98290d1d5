/*
 * Each row shows a status through Glide by its Uri, and the save button copies the file at its
 * path into Utils.RootDirectoryWhatsappShow under the same file name. The result is reported by a
 * toast. The copy runs inside the click handler, as one transferFrom of the whole file.
 */
package com.melsania.hdvideodownloader.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.model.WhatsappStatusModel;
import com.melsania.hdvideodownloader.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * A row a WhatsApp status: its image and a button that saves it into the Whatsapp download folder.
 */
public class Adp_WhatsappStatus extends RecyclerView.Adapter<Adp_WhatsappStatus.ViewHolder> {
    private final Activity activity;
    private final ArrayList<WhatsappStatusModel> statusList;

    public Adp_WhatsappStatus(Activity activity, ArrayList<WhatsappStatusModel> statusList) {
        this.activity = activity;
        this.statusList = statusList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.items_whatsapp_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WhatsappStatusModel status = statusList.get(position);
        // Display uses the Uri while saving reads the path; both come from the same model.
        Glide.with(activity).load(status.getUri()).into(holder.ivStatus);
        holder.btnSave.setOnClickListener(view -> saveStatus(status));
    }

    private void saveStatus(WhatsappStatusModel status) {
        // Makes sure the download folders exist before the output stream opens; without it the
        // first save would fail with FileNotFoundException.
        Utils.createFileFolder();
        // Saving the same status twice writes over the earlier copy, since the name is kept.
        File target = new File(Utils.RootDirectoryWhatsappShow, status.getFilename());
        // try-with-resources closes both channels even when the copy throws.
        try (FileChannel source = new FileInputStream(status.getPath()).getChannel();
             FileChannel destination = new FileOutputStream(target).getChannel()) {
            // Reads the source size once and copies that many bytes into the target starting at
            // offset 0.
            destination.transferFrom(source, 0, source.size());
            // The toast names the folder, not the file.
            Utils.setToast(activity, "Saved to " + target.getParent());
        } catch (IOException e) {
            // Any I/O failure ends here, such as a missing source file or a folder that cannot be
            // written.
            Utils.setToast(activity, "Could not save the status");
        }
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivStatus;
        final Button btnSave;

        ViewHolder(View itemView) {
            super(itemView);
            ivStatus = itemView.findViewById(R.id.iv_status);
            btnSave = itemView.findViewById(R.id.btn_save);
        }
    }
}
