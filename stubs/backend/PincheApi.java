// Stand-in backend: the carpool endpoints.
package backend;

final class PincheApi {

    private PincheApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
