package ib;

/**
 * The arguments of one call through CommonInterfaceManager: the interface id and its two text
 * parameters.
 */
public class CommonInterfaceParams {
    public int interfaceId;
    public String param1;
    public String param2;

    /**
     * A call's arguments, starting with its interface id (callers give 0 and set it after).
     */
    public CommonInterfaceParams(int interfaceId) {
        this.interfaceId = interfaceId;
    }
}
