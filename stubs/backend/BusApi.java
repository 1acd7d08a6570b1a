// Stand-in backend: the custom and country bus endpoints.
package backend;

final class BusApi {

    private BusApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
