// Stand-in backend: the special car endpoints.
package backend;

final class ZhuancheApi {

    private ZhuancheApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
