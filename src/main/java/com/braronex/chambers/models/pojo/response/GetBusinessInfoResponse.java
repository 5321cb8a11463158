/*
 * Wraps a status and one nested Data object holding a business's name, image, description,
 * address, contact number, URL and favorite flag.
 */
package com.braronex.chambers.models.pojo.response;

public class GetBusinessInfoResponse {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so it can be created without an enclosing response object.
     */
    public static class Data {
        private String name, image, description, address, contact_num, url, favorite;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public String getAddress() {
            return address;
        }

        public String getContact_num() {
            return contact_num;
        }

        public String getUrl() {
            return url;
        }

        /**
         * favorite is text, not a boolean, so callers compare it as a String.
         */
        public String getFavorite() {
            return favorite;
        }
    }
}
