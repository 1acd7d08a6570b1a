package com.evterel.component.utils;

/**
 * The project's RSA public key (X.509, Base64) for the fields sent encrypted to the server.
 */
public class EnDeCodeConstants {

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDBsK9cBnYihMNBZdYZ00ReE4lZI/gQ6sUWybFmTa/aoGB0+nr8Xp0ndbrkr5T76ZZME+C7EpyRcQ0E/yo/FAaXWo/3DFRYY7YXJDYdzt/FkLcaV62L06Vw3JeqTjWvTJCoHgausQe2+fxFSMAQ6Ym0d9n5im6MYzIz1DxVOuMprwIDAQAB";
}
