// Stand-in for ExoPlayer's OkHttp extension (extension-okhttp 2.14.2, not served): an HttpDataSource that reads over the
// given OkHttp client, sending the user agent, the default and per-source request properties, and range requests.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpDataSource extends BaseDataSource implements HttpDataSource {

    public static final class Factory extends HttpDataSource.BaseFactory {

        private final Call.Factory callFactory;
        private String userAgent;

        public Factory(Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        public Factory setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        protected HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties) {
            return new OkHttpDataSource(callFactory, userAgent, defaultRequestProperties);
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;
    private final RequestProperties defaultRequestProperties;
    private final RequestProperties requestProperties = new RequestProperties();

    private DataSpec dataSpec;
    private Response response;
    private InputStream stream;
    private long bytesToRead;
    private long bytesRead;

    private OkHttpDataSource(Call.Factory callFactory, String userAgent, RequestProperties defaultRequestProperties) {
        super(true);
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        this.dataSpec = dataSpec;
        bytesRead = 0;
        transferInitializing(dataSpec);
        Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
        for (Map<String, String> headers : new Map[] {defaultRequestProperties.getSnapshot(),
                requestProperties.getSnapshot(), dataSpec.httpRequestHeaders}) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
        }
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String end = dataSpec.length == C.LENGTH_UNSET ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1);
            request.header("Range", "bytes=" + dataSpec.position + "-" + end);
        }
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        if (!dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP)) {
            request.header("Accept-Encoding", "identity");
        }
        RequestBody body = dataSpec.httpBody != null ? RequestBody.create(null, dataSpec.httpBody)
                : dataSpec.httpMethod == DataSpec.HTTP_METHOD_POST ? RequestBody.create(null, new byte[0]) : null;
        request.method(dataSpec.getHttpMethodString(), body);
        try {
            response = callFactory.newCall(request.build()).execute();
            stream = response.body().byteStream();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSourceException.TYPE_OPEN);
        }
        if (!response.isSuccessful()) {
            Map<String, List<String>> headers = response.headers().toMultimap();
            int code = response.code();
            String message = response.message();
            closeResponse();
            throw new InvalidResponseCodeException(code, message, headers, dataSpec);
        }
        // A server that ignores the range answers 200 with the whole resource: skip to the position.
        long skip = response.code() == 200 ? dataSpec.position : 0;
        long contentLength = response.body().contentLength();
        bytesToRead = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                : contentLength != -1 ? contentLength - skip : C.LENGTH_UNSET;
        transferStarted(dataSpec);
        try {
            while (skip > 0) {
                long skipped = stream.skip(skip);
                // A skip that returns zero fails the open in this stub, unlike ExoPlayer's source,
                // which reads and discards bytes and fails only at the end of the stream.
                if (skipped <= 0) {
                    throw new IOException("Cannot skip to " + dataSpec.position);
                }
                skip -= skipped;
            }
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
            if (bytesRead == bytesToRead) {
                return C.RESULT_END_OF_INPUT;
            }
            readLength = (int) Math.min(readLength, bytesToRead - bytesRead);
        }
        try {
            int read = stream.read(buffer, offset, readLength);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRead += read;
            bytesTransferred(read);
            return read;
        } catch (IOException e) {
            throw new HttpDataSourceException(e, dataSpec, HttpDataSourceException.TYPE_READ);
        }
    }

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
        // A null name or value is passed on in this stub, unlike ExoPlayer's source, which rejects
        // it with checkNotNull.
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
    public void close() {
        if (response != null) {
            transferEnded();
            closeResponse();
        }
    }

    private void closeResponse() {
        response.close();
        response = null;
        stream = null;
    }
}
