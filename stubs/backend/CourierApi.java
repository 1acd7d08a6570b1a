// Stand-in backend: the parcel express, courier side endpoints.
package backend;

final class CourierApi {

    private CourierApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
