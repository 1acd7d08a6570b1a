// Stand-in backend: the personal centre: passenger info, orders list, coupons, rename, real-name endpoints.
package backend;

final class PersonalApi {

    private PersonalApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
