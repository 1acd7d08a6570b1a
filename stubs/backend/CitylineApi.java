// Stand-in backend: the intercity line endpoints.
package backend;

final class CitylineApi {

    private CitylineApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
