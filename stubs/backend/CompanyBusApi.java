// Stand-in backend: the company commuter bus endpoints.
package backend;

final class CompanyBusApi {

    private CompanyBusApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
