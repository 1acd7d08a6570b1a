// Stand-in backend: the parcel express, user side endpoints.
package backend;

final class ExpressApi {

    private ExpressApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
