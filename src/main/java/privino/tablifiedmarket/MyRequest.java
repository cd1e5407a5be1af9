package privino.tablifiedmarket;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

/**
 * A request whose answer is a JSON array, sent without a body.
 */
public class MyRequest extends JsonArrayRequest {

    public MyRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
    }
}
