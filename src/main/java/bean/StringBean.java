/*
 * Result that carries a plain string payload in data alongside the BaseResult fields.
 */
package bean;

public class StringBean extends BaseResult {

    public String data;
}
