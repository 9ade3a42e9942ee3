/*
 * Result that carries a JSONObject payload in data alongside the BaseResult fields.
 */
package bean;

import org.json.JSONObject;

public class JsonBean extends BaseResult {

    public JSONObject data;
}
