package d.a.a.j;

/**
 * OpenVPN core stand-in: the level of a connection state.
 */
public enum d_2 {
    LEVEL_START,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    UNKNOWN_LEVEL
}
