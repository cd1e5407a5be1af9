/*
 * Stores the context from the latest constructor call in a static field.
 */
package privino.tablifiedmarket.model;

import android.content.Context;

public class Debug {
	static Context ctx;
	public Debug(Context ctx){
		Debug.ctx = ctx;
	}
}
