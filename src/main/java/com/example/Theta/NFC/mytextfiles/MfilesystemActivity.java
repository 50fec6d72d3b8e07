/*
 * Demonstrates several ways of reading and writing text files: the activity's private storage,
 * absolute paths on external storage, raw resources and assets. One shared click listener either
 * saves and reloads the edit text through the private file named by fileName, or launches one of
 * three file pickers. Picker results come back through onActivityResult, keyed by request code,
 * while the built-in dialog reports through a CallbackBundle. Each route ends by reading the
 * chosen file with readFileSdcard and appending its text plus its path to showTextView. Every
 * helper catches its own exceptions, then returns an empty string or does nothing.
 */
package com.example.Theta.NFC.mytextfiles;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.Theta.NFC.R;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class MfilesystemActivity extends Activity {
    private EditText editText;
    private TextView showTextView;
    /**
     * Private file name shared by save and read; both resolve it inside the activity's internal
     * files directory, so changing it here moves both.
     */
    private String fileName = "notes_java.txt";
    private Button selectButton3;

    private static final int REQUEST_CHOOSER = 1234;
      private static final int REQUEST_CODE = 6384; // 写这个值是为了区别于其他Intent
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.main1);
        editText = findViewById(R.id.addText);
        showTextView = findViewById(R.id.showText);
        Button addButton = findViewById(R.id.addButton);
        Button showButton = findViewById(R.id.showButton);
        Button selectButton = findViewById(R.id.selectButton);
         Button selectButton2 = findViewById(R.id.selectButton2);
         Button selectButton3 = findViewById(R.id.selectButton3);
        addButton.setOnClickListener(listener);
        showButton.setOnClickListener(listener);
        selectButton.setOnClickListener(listener);
        selectButton2.setOnClickListener(listener);
        selectButton3.setOnClickListener(listener);
    }
        private Button selectButton;
    /**
     * One listener serves all five buttons and dispatches on view id; the cast to Button holds
     * because only buttons are registered with it.
     */
    private View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Button button = (Button) view;
            int id = button.getId();
            if (id == R.id.addButton) {
                save();
            } else if (id == R.id.showButton) {
                read();
            } else if (id == R.id.selectButton) {
                // Generic content picker limited to openable items; request code 1 routes its
                // result into the first branch of onActivityResult.
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);//筛选，只有可以“打开”的才能被选择
                startActivityForResult(intent, 1);
            } else if (id == R.id.selectButton2) {
                // Shows dialog 0, which onCreateDialog builds on first use; the Activity's
                // managed-dialog mechanism reuses it on later clicks.
                showDialog(openfileDialogId);
            } else if (id == R.id.selectButton3) {
                // Picker intent built by the aFileChooser library and wrapped in a system chooser;
                // its result returns under REQUEST_CODE.
                Intent target = FileUtils.createGetContentIntent();
                Intent intent2 = Intent.createChooser(target, "\u9009\u62e9\u6587\u4ef63");
                try {
                    startActivityForResult(intent2, REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    };
    /**
     * Must equal the case label in onCreateDialog, otherwise showDialog gets a null dialog.
     */
    private static int openfileDialogId = 0; // 打开文件浏览器的对话框 ID，随便定义为 0
    /**
     * Builds the file-browser dialog for id 0 by handing OpenFileDialog an icon map keyed by the
     * strings below, the filter ".txt;.wav;" and a callback that reads the "path" entry of the
     * returned Bundle; any other id yields null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id)
        {
            case 0:
                Map<String, Integer> images = new HashMap<String, Integer>();
                // 下面几句设置各文件类型的图标， 需要你先把图标添加到资源文件夹
                images.put("/", R.drawable.filedialog_root); // 根目录图标
                images.put("..", R.drawable.filedialog_folder_up); //返回上一层的图标
                images.put(".", R.drawable.filedialog_folder); //文件夹图标
                images.put("wav", R.drawable.filedialog_wavfile); //wav文件图标
                images.put("", R.drawable.filedialog_root);
                dialog = OpenFileDialog.createDialog(id, this, "\u6253\u5f00\u6587\u4ef6", new CallbackBundle() {
                    @Override
                    public void callback(Bundle bundle) {
                        String filepath = bundle.getString("path");
                        // The chosen file's text is appended rather than replacing the view's
                        // text, so repeated picks accumulate in showTextView.
                        String text=readFileSdcard(filepath);
                        showTextView.append(text+"\n"+filepath);
                    }
                },
                ".txt;.wav;",
                images);
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Starts empty so that every failure below (an unknown scheme, a failed query, a picker
        // error) still leaves a non-null path; opening "" then fails inside readFileSdcard, which
        // returns "".
        String path="";
        if (requestCode==1) {
            // -1 is the value of RESULT_OK.
            if (resultCode==RESULT_OK) {
                    Uri uri = data.getData();
                    if ("content".equalsIgnoreCase(uri.getScheme())) {
                        String[] projection = {"_data"};
                        Cursor cursor = null;

                        try {
                            cursor = getContentResolver().query(uri, projection, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow("_data");
                            if (cursor.moveToFirst()) {
                                path = cursor.getString(column_index);
                            }
                        } catch (Exception e) {

                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        path = uri.getPath();
                    }

                    Toast.makeText(MfilesystemActivity.this, "onActivityResult  " + path, Toast.LENGTH_SHORT).show();

                String text = "123";

                // Overwrites /sdcard/test.txt with fixed text before the chosen file is read, so
                // picking that same file shows "123".
                writeFileSdcard("/sdcard/test.txt",text);

                String string=readFileSdcard(path);
                showTextView.append(string+"\n"+path);
            } else {
                // Cancelled or failed picks go to the superclass, and nothing is read.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        else if(requestCode==REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Log.i("ContentValues", "Uri = " + uri.toString());
                    try {
                        path = FileUtils.getPath(this, uri);
                        // Keeps the part after the last slash, e.g. /sdcard/notes/a.txt gives
                        // a.txt; with no slash, lastIndexOf returns -1 and the whole path is kept.
                        String filename=path.substring(path.lastIndexOf("/")+1);

                        Toast.makeText(MfilesystemActivity.this, "File Selected: " + path,
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("FileSelectorTestActi", "File select error", e);
                    }
                }

            }
            // A cancelled pick or one with no data changes nothing; picking /sdcard/test.txt
            // shows "456".
            if (resultCode != RESULT_OK || data == null) return;
            String text = "456";

            writeFileSdcard("/sdcard/test.txt",text);
            String string=readFileSdcard(path);
            showTextView.append(string+"\n"+path);
        }

    }

           /**
            * Replaces the private file's contents with the edit text, encoded in the platform
            * default charset; MODE_PRIVATE truncates the file instead of appending.
            */
           private  void save() {
            String content = editText.getText().toString();
            try {
                FileOutputStream outputStream = this.openFileOutput(fileName, MODE_PRIVATE);
                outputStream.write(content.getBytes());
                outputStream.flush();
                outputStream.close();
                Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the private file in 1024-byte chunks into a growing buffer, so any length fits,
         * then decodes with the default charset and replaces the shown text. If nothing has been
         * saved yet, the missing file only logs a stack trace.
         */
        private   void read() {
            try {
                FileInputStream inputStream = this.openFileInput(fileName);
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
                int count;
                while ((count = inputStream.read(bytes)) != -1) {
                    arrayOutputStream.write(bytes, 0, count);
                }
                inputStream.close();
                arrayOutputStream.close();
                String content = new String(arrayOutputStream.toByteArray());
                showTextView.setText(content);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the raw resource a, then reads /sdcard/test.txt as UTF-8 line by line into a local
         * string, joining lines with no separator; if that path is a directory, it shows a toast
         * and finishes the activity.
         */
        private void readfilemethod1()
        {
            InputStream inputStream=getResources().openRawResource(R.raw.a);
            try{

            /**
             * 读取SD卡⽂件
             * 使⽤绝对路径读取SD卡⽂件
             */
            File file=new File("/sdcard/test.txt");
            if (file.isDirectory()){
                Toast.makeText(this, "\u6ca1\u6709\u6307\u5b9a\u6587\u672c\u6587\u4ef6\uff01", Toast.LENGTH_LONG).show(); finish();
            }
            InputStreamReader inputStreamReader=new InputStreamReader(new FileInputStream(file),"UTF-8");
            //字符流
            BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
            //一行一行的读
            String line;
            String bufferString="";
            while((line=bufferedReader.readLine())!=null){
                bufferString+=line;
            }

            } catch (Exception e)
            {
                e.printStackTrace();
            }



        }

        /**
         * Opens the given path in append mode (the true flag keeps existing content) behind a
         * UTF-8 writer.
         */
        private void writefilemethod1(String filepath)
        {
            try {
                //以追加方式打开文件
                FileOutputStream outputStream=new FileOutputStream(filepath,true);
                BufferedWriter bufferedWriter=new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));

            } catch (Exception e) {
                e.printStackTrace(); }
        }




        //写⼊⽂件(对应Activity下的/data/data/.../files)
        public void writeFileData(String file,String message){
            // Overwrites the named file in internal storage with the message's default-charset
            // bytes; any exception is only logged.
            try{
                //⽤来写⼊String的来⾃Context的openFileOutput⽅法
                //写到/data/data/.../files/.../file
                FileOutputStream fout=openFileOutput(file,MODE_PRIVATE); byte [] bytes=message.getBytes();
                fout.write(bytes); fout.close();
            }
            catch(Exception e){
                e.printStackTrace(); }
        }


        //读⼊⽂件
        public String readFileData(String fileName){ String result="";
            // Sizes the buffer from available(), fills it with one read and decodes it as UTF-8;
            // returns "" if the file is missing or any step fails.
            try{
                FileInputStream fin = openFileInput(fileName);
                int length = fin.available();
                byte [] buffer = new byte[length];
                fin.read(buffer);
                result = new String(buffer,"UTF-8");
                fin.close();
            }
            catch(Exception e){
                e.printStackTrace(); }
            return result;
        }


        //写⼊内容到SD卡中的txt⽂本⽂件
        public void writeFileSdcard(String fileName,String message){
            // fileName here is an absolute path, not a name in internal storage; the stream
            // truncates an existing file, and a missing parent directory makes the open fail,
            // which is only logged.
            try{
                //⽣成FileOutputStream对象
                FileOutputStream fout = new FileOutputStream(fileName);
                //将要写⼊的字符串转换为byte数组
                byte [] bytes = message.getBytes();
                fout.write(bytes); fout.close();
            }
            catch(Exception e){
                e.printStackTrace(); }
        }


        //从SD卡上读取⽂本⽂件
        public String readFileSdcard(String fileName){ String res="";
            // Same single available()-sized read as readFileData, but from an absolute path;
            // returns "" on any failure, which callers append as blank text.
            try{
                FileInputStream fin = new FileInputStream(fileName); int length = fin.available();
                byte [] buffer = new byte[length]; fin.read(buffer);
                res = new String(buffer,"UTF-8"); fin.close();
            }
            catch(Exception e)
            { e.printStackTrace();
            }
            return res;
        }


        //读Raw⽂件下的txt⽂件
        public String readFromRaw(int id){ String res="";
            // Decodes the raw resource as GBK, unlike the UTF-8 readers, so the resource's bytes
            // must be in that encoding to read correctly.
            try{
                InputStream inputStream = getResources().openRawResource(id);
                int length = inputStream.available(); byte[]buffer = new byte[length];
                inputStream.read(buffer);
                res = new String(buffer, "GBK"); inputStream.close();
            }
            catch(Exception e){
                e.printStackTrace(); }
            return res;
        }


        //从Assets中读取⽂件
        public String readFromAsset(String fileName){ String res="";
            // Opens the file by its path under the assets folder, reads it with the same
            // available()-sized single read and decodes it as UTF-8; returns "" on failure.
            try{
                InputStream inputStream = getResources().getAssets().open(fileName);
                int length = inputStream.available();
                byte [] buffer = new byte[length];
                inputStream.read(buffer);
                res = new String(buffer,"UTF-8");
            }
            catch(Exception e){
                e.printStackTrace(); }
            return res;
        }
    }
