// Stand-in for the gomobile-bound Go library "iptvclient" (an AAR with a native libgojni.so; not to be had
// here): its package function NewApiClient.
package iptvclient;

public abstract class Iptvclient {
    private Iptvclient() {
    }

    public static ApiClient newApiClient() {
        return new ApiClient();
    }
}
