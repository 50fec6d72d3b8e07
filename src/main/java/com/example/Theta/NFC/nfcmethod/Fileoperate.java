package com.example.Theta.NFC.nfcmethod;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Text files on the shared storage and in the app's own files, and copying a bundled asset out. */
public class Fileoperate {

    /** the whole file as UTF-8 text; "" when it cannot be read */
    public static String readFileSdcard(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    /** replaces the file's content with the text */
    public static void writeFileSdcard(String path, String text) {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** copies assets/name to destFolder/name, making the folder; failures are only printed */
    public static void copyAssetsSingleFile(Context context, String destFolder, String name) {
        File folder = new File(destFolder);
        folder.mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** a file of the app's own files as text; "" when it is missing */
    public static String readFileData(Context context, String name) {
        try (InputStream in = context.openFileInput(name)) {
            return read(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFileData(Context context, String name, String text) {
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
