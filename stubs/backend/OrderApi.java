// Stand-in backend: the shared order screens: pay, cancel reasons and breach fee, cancel, evaluation, refund details, scan, reward settings endpoints.
package backend;

final class OrderApi {

    private OrderApi() {
    }

    static void register(Backend b) throws Exception {
    }
}
