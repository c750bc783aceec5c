/*
 * Carries one driver record (destination, origin, driver contact, plate, reach date, ship level,
 * status) and a track list of points, each with a creation date, latitude, longitude, plNo and
 * position text. Coordinates are kept as strings and converted to Double only when read. No field
 * has a setter, so values arrive only through reflection or deserialization.
 */
package com.huawei.servicec.partsbundle.ui.logistics.adapter;

import java.io.Serializable;
import java.util.List;

public class PositionLatLngVO implements Serializable {

    private DriverInfo driverInfo;
    private List<LatLngItem> trackList;

    public class DriverInfo implements Serializable {
        private String aimCity;
        private String aimCountry;
        private String aimDetAdd;
        private String driverName;
        private String driverPhone;
        private String fromAdd;
        private String licensePlate;
        private String reachDate;
        private String shipLevel;
        private String statu;

        public String getAimCity() {
            return aimCity;
        }

        public String getAimCountry() {
            return aimCountry;
        }

        public String getAimDetAdd() {
            return aimDetAdd;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public String getFromAdd() {
            return fromAdd;
        }

        public String getLicensePlate() {
            return licensePlate;
        }

        public String getReachDate() {
            return reachDate;
        }

        public String getShipLevel() {
            return shipLevel;
        }

        public String getStatu() {
            return statu;
        }
    }

    public class LatLngItem implements Serializable {
        private String createDate;
        private String lat;
        private String lng;
        private String plNo;
        private String position;

        public String getCreateDate() {
            return createDate;
        }

        /**
         * Parses the stored text on every call, e.g. "31.23" gives 31.23; a null value throws
         * NullPointerException and non-numeric text throws NumberFormatException.
         */
        public Double getLat() {
            return Double.valueOf(lat);
        }

        /**
         * Same parsing and exceptions as getLat.
         */
        public Double getLng() {
            return Double.valueOf(lng);
        }

        public String getPlNo() {
            return plNo;
        }

        public String getPosition() {
            return position;
        }
    }

    public DriverInfo getDriverInfo() {
        return driverInfo;
    }

    /**
     * Returns the trackList field, or null if it was never set.
     */
    public List<LatLngItem> getLatLngList() {
        return trackList;
    }

}
