/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * a request whose parameters are the @HttpReq fields of its parameter object (the first type
 * argument) and whose answer is parsed into the second type argument. It is sent on a background
 * thread; onStart runs before sending, the other callbacks on the main thread.
 */
package com.library.network.request.annotation;

import android.os.Handler;
import android.os.Looper;

import com.library.annotation.HttpReq;
import com.library.network.HttpCachePolicy;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpAsyncProgressListener;
import com.library.network.other.HttpListener;
import com.library.storage.dir.DirType;
import com.library.storage.dir.DirectoryManager;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class AnnotationRequest<P extends BaseHttpParameter, T> {

    /** 后台发送线程 */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "http-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected P parameter;

    private HttpCachePolicy mHttpCachePolicy;

    /** 缓存有效时间(ms) */
    private long httpCacheUpdateTime;

    public AnnotationRequest(String url) {
        try {
            Class<P> parameterClass = typeArgument(0);
            Constructor<P> constructor = parameterClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            parameter = constructor.newInstance(url);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the parameter of " + getClass().getName(), e);
        }
    }

    public abstract HttpParameterApi<P, T> createParser(P parameter);

    public abstract AbstractHttpClient createHttpClient();

    /**
     * The class of the second type argument, the answer's type.
     */
    protected Class<T> getClazzBean() {
        return typeArgument(1);
    }

    public void setmHttpCachePolicy(HttpCachePolicy httpCachePolicy) {
        mHttpCachePolicy = httpCachePolicy;
    }

    public void setHttpCacheUpdateTime(long httpCacheUpdateTime) {
        this.httpCacheUpdateTime = httpCacheUpdateTime;
    }

    public void excute(final HttpListener<T> listener) {
        listener.onStart();
        final HttpParameterApi<P, T> parser = createParser(parameter);
        final HttpUriRequest request;
        try {
            request = buildRequest(parser.getParameter(), listener);
        } catch (Exception e) {
            postFailure(listener, new ErrorObject("请求参数错误", e));
            return;
        }
        final AbstractHttpClient client = createHttpClient();
        final File cacheFile = cacheFile(request);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(client, request, parser, cacheFile, listener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <C> Class<C> typeArgument(int index) {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class) {
                    return (Class<C>) argument;
                }
            }
        }
        throw new IllegalStateException("no type argument on " + getClass().getName());
    }

    /**
     * Reads the @HttpReq fields of the parameter and its superclasses; null fields are left out.
     * Get fields go into the query; Post fields into a form body; with any Upload field the body
     * is multipart, with the Post fields as text parts.
     */
    private HttpUriRequest buildRequest(P p, HttpListener<T> listener) throws Exception {
        List<NameValuePair> query = new ArrayList<>();
        List<NameValuePair> form = new ArrayList<>();
        Map<String, File> files = new LinkedHashMap<>();
        for (Class<?> c = p.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                HttpReq httpReq = field.getAnnotation(HttpReq.class);
                if (httpReq == null) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(p);
                if (value == null) {
                    continue;
                }
                switch (httpReq.httpType()) {
                    case Get:
                        query.add(new BasicNameValuePair(httpReq.httpParams(), value.toString()));
                        break;
                    case Post:
                        form.add(new BasicNameValuePair(httpReq.httpParams(), value.toString()));
                        break;
                    case Upload:
                        files.put(httpReq.httpParams(), new File(value.toString()));
                        break;
                }
            }
        }
        String url = p.getUrl();
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, "UTF-8");
        }
        if (!files.isEmpty()) {
            HttpAsyncProgressListener<T> progressListener = listener instanceof HttpAsyncProgressListener
                    ? (HttpAsyncProgressListener<T>) listener : null;
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            for (NameValuePair pair : form) {
                builder.addTextBody(pair.getName(), pair.getValue(), ContentType.create("text/plain", Consts.UTF_8));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                builder.addPart(file.getKey(), new ProgressFileBody(file.getValue(), progressListener));
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(builder.build());
            return post;
        }
        if (!form.isEmpty()) {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
            return post;
        }
        return new HttpGet(url);
    }

    /**
     * The file of a cached GET answer under the http directory, or null when this request keeps
     * none.
     */
    private File cacheFile(HttpUriRequest request) {
        DirectoryManager directoryManager = DirectoryManager.getInstance();
        if (mHttpCachePolicy == null || !(request instanceof HttpGet) || directoryManager == null) {
            return null;
        }
        File dir = directoryManager.getDir(DirType.HTTP);
        if (dir == null) {
            return null;
        }
        String key = request.getURI().toString();
        return new File(dir, UUID.nameUUIDFromBytes(key.getBytes(Consts.UTF_8)).toString());
    }

    private void send(AbstractHttpClient client, HttpUriRequest request, HttpParameterApi<P, T> parser,
                      File cacheFile, HttpListener<T> listener) {
        String body = null;
        ErrorObject error;
        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (status >= 200 && status < 300) {
                body = text;
                error = null;
            } else {
                error = new ErrorObject("服务器错误: " + status);
            }
        } catch (IOException e) {
            error = new ErrorObject("网络连接失败: " + e.getMessage(), e);
        } finally {
            client.getConnectionManager().shutdown();
        }

        boolean fromCache = false;
        if (body == null && cacheFile != null && cacheFile.isFile()
                && System.currentTimeMillis() - cacheFile.lastModified() <= httpCacheUpdateTime) {
            try {
                body = readFile(cacheFile);
                fromCache = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (body != null) {
            T result;
            try {
                result = parser.parse(body);
            } catch (Exception e) {
                postFailure(listener, new ErrorObject("数据解析失败", e));
                return;
            }
            if (cacheFile != null && !fromCache) {
                writeFile(cacheFile, body);
            }
            postSuccess(listener, result);
        } else {
            postFailure(listener, error);
        }
    }

    private void postSuccess(final HttpListener<T> listener, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    private void postFailure(final HttpListener<T> listener, final ErrorObject error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error);
            }
        });
    }

    private static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Consts.UTF_8);
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, String text) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes(Consts.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A file part that reports its progress on the main thread.
     */
    private static class ProgressFileBody extends FileBody {

        private final HttpAsyncProgressListener<?> listener;

        ProgressFileBody(File file, HttpAsyncProgressListener<?> listener) {
            super(file);
            this.listener = listener;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            final File file = getFile();
            final long total = file.length();
            long current = 0;
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (listener != null) {
                        final long written = current;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoading(file, total, written);
                            }
                        });
                    }
                }
                out.flush();
            } finally {
                in.close();
            }
        }
    }
}
