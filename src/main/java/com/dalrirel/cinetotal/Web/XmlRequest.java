/*
 * Volley GET request that parses the response body with Simple XML into an instance of clazz on
 * Volley's worker thread and hands the object to the listener on delivery. Custom headers, when
 * given, replace the default ones. A parse failure becomes a ParseError that reaches the error
 * listener instead of the listener.
 */
package com.dalrirel.cinetotal.Web;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.simpleframework.xml.core.Persister;

import java.io.ByteArrayInputStream;
import java.util.Map;

/**
 * Petición GET cuya respuesta XML se convierte con Simple XML en un objeto de la clase dada.
 */
public class XmlRequest<T> extends Request<T> {

    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public XmlRequest(String url, Class<T> clazz, Map<String, String> headers,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default map.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // El propio XML declara su codificación
            T result = new Persister().read(clazz, new ByteArrayInputStream(response.data));
            // parseCacheHeaders builds the cache entry from the HTTP response headers so Volley's
            // cache can reuse it.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
