// Stand-in backend: the taxi endpoints.
package backend;

final class TaxiApi {

    private TaxiApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
