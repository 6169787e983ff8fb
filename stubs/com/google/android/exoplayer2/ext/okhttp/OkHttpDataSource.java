/*
 * Stand-in for ExoPlayer's OkHttp extension data source (not served): an HttpDataSource of the relocated
 * player (com.google.android.exoplayer3) that reads a DataSpec's range through the served okhttp 3.12.13.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.android.exoplayer3.C;
import com.google.android.exoplayer3.upstream.BaseDataSource;
import com.google.android.exoplayer3.upstream.DataSpec;
import com.google.android.exoplayer3.upstream.HttpDataSource;
import com.google.android.exoplayer3.util.Util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Package-private in this stub, so only OkHttpDataSourceFactory in the same package can make one,
 * unlike ExoPlayer's OkHttpDataSource, which is public.
 */
final class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

    private final Call.Factory callFactory;
    @Nullable
    private final String userAgent;
    @Nullable
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();

    @Nullable
    private DataSpec dataSpec;
    @Nullable
    private Response response;
    @Nullable
    private InputStream stream;
    private boolean opened;
    /** Bytes this open may still deliver in all, or C.LENGTH_UNSET when unknown. */
    private long bytesToRead;
    private long bytesRead;

    OkHttpDataSource(Call.Factory callFactory, @Nullable String userAgent,
                     @Nullable RequestProperties defaultRequestProperties) {
        super(/* isNetwork= */ true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public int getResponseCode() {
        return response == null ? -1 : response.code();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? Collections.<String, List<String>>emptyMap() : response.headers().toMultimap();
    }

    @Override
    public void setRequestProperty(String name, String value) {
        requestProperties.set(name, value);
    }

    @Override
    public void clearRequestProperty(String name) {
        requestProperties.remove(name);
    }

    @Override
    public void clearAllRequestProperties() {
        requestProperties.clear();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferInitializing(dataSpec);
        Request request = buildRequest(dataSpec);
        Response response;
        try {
            response = callFactory.newCall(request).execute();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        this.response = response;
        ResponseBody body = response.body();
        stream = body.byteStream();
        if (!response.isSuccessful()) {
            Map<String, List<String>> headers = response.headers().toMultimap();
            byte[] errorBody;
            try {
                errorBody = Util.toByteArray(stream);
            } catch (IOException e) {
                errorBody = Util.EMPTY_BYTE_ARRAY;
            }
            closeResponse();
            throw new InvalidResponseCodeException(response.code(), response.message(), headers, dataSpec, errorBody);
        }
        // A server that ignores the Range header answers 200 with the whole resource.
        long bytesToSkip = response.code() == 200 ? dataSpec.position : 0;
        long contentLength = body.contentLength();
        long available = contentLength == -1 ? C.LENGTH_UNSET : contentLength - bytesToSkip;
        if (dataSpec.length == C.LENGTH_UNSET) {
            bytesToRead = available;
        } else {
            bytesToRead = available == C.LENGTH_UNSET ? dataSpec.length : Math.min(dataSpec.length, available);
        }
        opened = true;
        transferStarted(dataSpec);
        try {
            skip(bytesToSkip);
        } catch (IOException e) {
            closeResponse();
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        return bytesToRead;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesToRead != C.LENGTH_UNSET) {
            long remaining = bytesToRead - bytesRead;
            if (remaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min(readLength, remaining);
        }
        int read;
        try {
            read = stream.read(buffer, offset, readLength);
            if (read == -1 && bytesToRead != C.LENGTH_UNSET) {
                throw new EOFException("response ended after " + bytesRead + " of " + bytesToRead + " bytes");
            }
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesRead += read;
        bytesTransferred(read);
        return read;
    }

    @Override
    public void close() {
        if (opened) {
            opened = false;
            transferEnded();
        }
        closeResponse();
    }

    private Request buildRequest(DataSpec dataSpec) throws HttpDataSourceException {
        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        if (url == null) {
            throw new HttpDataSourceException("Malformed URL", dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (defaultRequestProperties != null) {
            putHeaders(builder, defaultRequestProperties.getSnapshot());
        }
        putHeaders(builder, requestProperties.getSnapshot());
        putHeaders(builder, dataSpec.httpRequestHeaders);
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += dataSpec.position + dataSpec.length - 1;
            }
            builder.header("Range", range);
        }
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
            builder.header("Accept-Encoding", "identity");
        }
        RequestBody body = null;
        if (dataSpec.httpBody != null) {
            body = RequestBody.create(null, dataSpec.httpBody);
        } else if (dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST) {
            body = RequestBody.create(null, Util.EMPTY_BYTE_ARRAY);
        }
        builder.method(dataSpec.getHttpMethodString(), body);
        return builder.build();
    }

    private static void putHeaders(Request.Builder builder, Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
    }

    /**
     * This loop never checks whether the thread is interrupted, unlike ExoPlayer's own skip, which
     * throws InterruptedIOException when it is; here an interrupted open keeps reading until the
     * skipped bytes are gone or the stream ends.
     */
    private void skip(long bytes) throws IOException {
        byte[] scratch = new byte[4096];
        while (bytes > 0) {
            int read = stream.read(scratch, 0, (int) Math.min(bytes, scratch.length));
            if (read == -1) {
                throw new EOFException();
            }
            bytes -= read;
            bytesTransferred(read);
        }
    }

    private void closeResponse() {
        if (response != null) {
            response.body().close();
            response = null;
        }
        stream = null;
    }
}
