// Stand-in backend: the airport transfer and flight lookup endpoints.
package backend;

final class FightApi {

    private FightApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
