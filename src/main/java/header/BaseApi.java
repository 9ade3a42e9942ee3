/*
 * Empty abstract type that EventApi extends; it declares no members.
 */
package header;

public abstract class BaseApi {
}
