// Stand-in for okhttputils (not served by any registry): only the members this app calls.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart form POST of files over okhttp3:
 * {@code OkHttpUtils.post().addMoreFile(key, name, files).url(url).build().execute(callback)}.
 * The request runs on OkHttp's threads; the callback is called on the main thread.
 */
public final class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Collects the URL and the file parts of a multipart/form-data POST. */
    public static final class PostFormBuilder {
        private final List<MultipartBody.Part> parts = new ArrayList<>();
        private String url;

        /**
         * Adds each file as a form part named {@code key}; its filename is {@code name} followed by
         * the file's own name (e.g. "12head_" + "img.jpg"), and its type is guessed from that name.
         */
        public PostFormBuilder addMoreFile(String key, String name, List<File> files) {
            for (File file : files) {
                String fileName = name + file.getName();
                parts.add(MultipartBody.Part.createFormData(key, fileName,
                        RequestBody.create(mediaTypeOf(fileName), file)));
            }
            return this;
        }

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, new ArrayList<>(parts));
        }
    }

    /** A built request, sent by {@link #execute}. */
    public static final class RequestCall {
        private final String url;
        private final List<MultipartBody.Part> parts;

        RequestCall(String url, List<MultipartBody.Part> parts) {
            this.url = url;
            this.parts = parts;
        }

        /** Sends the request asynchronously; results and progress go to the callback on the main thread. */
        public void execute(final StringCallback callback) {
            Request request;
            try {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (MultipartBody.Part part : parts) {
                    body.addPart(part);
                }
                // Throws for a missing/bad URL or when there are no parts.
                request = new Request.Builder()
                        .url(url)
                        .post(new ProgressBody(body.build(), callback))
                        .build();
            } catch (RuntimeException e) {
                postError(callback, null, e);
                return;
            }
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    postError(callback, call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            postError(callback, call, new IOException("HTTP " + response.code() + " " + response.message()));
                            return;
                        }
                        final String text = response.body().string();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(text);
                            }
                        });
                    } catch (IOException e) {
                        postError(callback, call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private static void postError(final StringCallback callback, final Call call, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    private static MediaType mediaTypeOf(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    /** Wraps a request body and reports the share of its bytes written, once per whole percent. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final StringCallback callback;

        ProgressBody(RequestBody delegate, StringCallback callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total <= 0) {
                        return;
                    }
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final float progress = written >= total ? 1f : (float) written / total;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.inProgress(progress);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
