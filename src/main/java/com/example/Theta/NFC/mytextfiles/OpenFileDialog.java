package com.example.Theta.NFC.mytextfiles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.Theta.NFC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A file browser dialog over the shared storage: "/" goes back to its root, ".." one folder up, a
 * folder opens, and a file whose name ends in one of the suffixes (";"-separated, e.g.
 * ".txt;.wav;") goes to the callback under "path". Icons are keyed "/", "..", "." (a folder), a
 * file's extension without the dot, or "" (any other file).
 */
public class OpenFileDialog {

    private static final String ROOT = "/";
    private static final String PARENT = "..";
    private static final String FOLDER = ".";
    private static final String OTHER = "";

    public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback,
                                      String suffix, Map<String, Integer> images) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).create();
        dialog.setView(new FileSelectView(context, dialog, callback, suffix, images));
        return dialog;
    }

    /** the entries of the folder shown; a pick opens a folder or hands a file over */
    static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
        private final Dialog dialog;
        private final CallbackBundle callback;
        private final List<String> suffixes = new ArrayList<String>();
        private final Map<String, Integer> images;
        private final String root = Environment.getExternalStorageDirectory().getPath();
        private final List<Map<String, Object>> entries = new ArrayList<Map<String, Object>>();
        private String path = root;

        FileSelectView(Context context, Dialog dialog, CallbackBundle callback, String suffix,
                       Map<String, Integer> images) {
            super(context);
            this.dialog = dialog;
            this.callback = callback;
            this.images = images;
            for (String s : suffix.toLowerCase().split(";")) {
                if (!s.isEmpty()) {
                    suffixes.add(s);
                }
            }
            setOnItemClickListener(this);
            refresh();
        }

        private void refresh() {
            entries.clear();
            if (!path.equals(root)) {
                add(ROOT, root, ROOT);
                add(PARENT, new File(path).getParent(), PARENT);
            }
            File[] files = new File(path).listFiles();
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                String name = file.getName();
                if (file.isDirectory()) {
                    add(name, file.getPath(), FOLDER);
                } else if (wanted(name.toLowerCase())) {
                    String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                    add(name, file.getPath(), images.containsKey(extension) ? extension : OTHER);
                }
            }
            setAdapter(new SimpleAdapter(getContext(), entries, R.layout.openfiledialog_item,
                    new String[]{"img", "name"}, new int[]{R.id.openfiledialog_icon, R.id.openfiledialog_name}));
        }

        private boolean wanted(String name) {
            for (String s : suffixes) {
                if (name.endsWith(s)) {
                    return true;
                }
            }
            return suffixes.isEmpty();
        }

        private void add(String name, String path, String icon) {
            Map<String, Object> entry = new HashMap<String, Object>();
            entry.put("name", name);
            entry.put("path", path);
            entry.put("img", images.containsKey(icon) ? images.get(icon) : 0);
            entries.add(entry);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String picked = (String) entries.get(position).get("path");
            if (new File(picked).isDirectory()) {
                path = picked;
                refresh();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("path", picked);
                callback.callback(bundle);
                dialog.dismiss();
            }
        }
    }
}
