package cn.brarotia.hf.securitycenter.entity;

/**
 * The invitation link of getUrl. No caller reads a field of it.
 */
public class ShareUrl {
}
