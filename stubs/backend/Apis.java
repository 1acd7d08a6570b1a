// Stand-in backend: registers each part's endpoints on the server.
package backend;

final class Apis {

    private Apis() {
    }

    static void registerAll(Backend b) {
        CommonApi.register(b);
        LoginApi.register(b);
    }
}
