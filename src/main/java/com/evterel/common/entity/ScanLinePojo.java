package com.evterel.common.entity;

import java.io.Serializable;

/**
 * The line of a scanned bus, carried in ScanPojo.lineVo. No caller reads a field of it.
 */
public class ScanLinePojo implements Serializable {
}
