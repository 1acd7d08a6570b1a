// Stand-in backend: registers each part's endpoints on the server.
package backend;

final class Apis {

    private Apis() {
    }

    static void registerAll(Backend b) throws Exception {
        CommonApi.register(b);
        LoginApi.register(b);
        Orders.register(b);
        OrderApi.register(b);
        PersonalApi.register(b);
        TaxiApi.register(b);
        ZhuancheApi.register(b);
        CitylineApi.register(b);
        PincheApi.register(b);
        BusApi.register(b);
        FightApi.register(b);
        CompanyBusApi.register(b);
        ExpressApi.register(b);
        CourierApi.register(b);
    }
}
