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
     * The argument stays from the callers' form; a new one has interface id 0.
     */
    public CommonInterfaceParams(int interfaceId) {
        this.interfaceId = interfaceId;
    }
}
