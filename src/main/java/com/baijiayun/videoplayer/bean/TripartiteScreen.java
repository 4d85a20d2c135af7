/*
 * Gson-bound, Serializable data pairing file metadata (ppt) with a text outline (txt) whose
 * entries carry a page number and a time. The outer ppt and txt fields have no annotation, so Gson
 * maps them from the JSON keys "ppt" and "txt" by field name. Every nested type is static and
 * implements Serializable, so a whole parsed tree can go through Java serialization, which fails
 * on any reachable object whose type is not serializable.
 */
package com.baijiayun.videoplayer.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TripartiteScreen implements Serializable {
    private PPTBean ppt;
    private TxtBean txt;

    public PPTBean getPpt() {
        return ppt;
    }

    public TxtBean getTxt() {
        return txt;
    }

    public void setPpt(PPTBean ppt) {
        this.ppt = ppt;
    }

    public void setTxt(TxtBean txt) {
        this.txt = txt;
    }


    /**
     * The outline: its entries come from "content" and its name from "txt_name".
     */
    public static class TxtBean implements Serializable {

        /**
         * Entries keep their JSON order; nothing here sorts them by page or time.
         */
        @SerializedName("content")
        private List<ContentBean> content;

        @SerializedName("txt_name")
        private String txtName;

        public List<ContentBean> getContent() {
            return content;
        }

        public String getTxtName() {
            return txtName;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public void setTxtName(String txtName) {
            this.txtName = txtName;
        }
    }

    /**
     * File metadata. Every field, including numeric-looking ones such as size, status and
     * is_delete, is a String, so Gson keeps the value as text and reads a JSON number in its
     * string form.
     */
    public static class PPTBean implements Serializable {

        @SerializedName("create_time")
        private String createTime;
        @SerializedName("ext")
        private String ext;
        @SerializedName("fid")
        private String fid;
        /**
         * Stored as given in the JSON; no checksum is computed here.
         */
        @SerializedName("file_md5")
        private String fileMd5;
        @SerializedName("format")
        private String format;
        @SerializedName("id")
        private String id;
        @SerializedName("is_delete")
        private String isDelete;
        @SerializedName("is_new_oss")
        private String isNewOss;
        @SerializedName("origin_name")
        private String originName;
        @SerializedName("partner_id")
        private String partnerId;
        @SerializedName("size")
        private String size;
        @SerializedName("sn")
        private String sn;
        @SerializedName("status")
        private String status;
        @SerializedName("super_partner_id")
        private String superPartnerId;
        @SerializedName("type")
        private String type;
        @SerializedName("unique_id")
        private String uniqueId;
        /**
         * A nested JSON object bound to UrlBean below, not a plain string.
         */
        @SerializedName("url")
        private UrlBean url;

        public String getCreateTime() {
            return createTime;
        }

        public String getExt() {
            return ext;
        }

        public String getFid() {
            return fid;
        }

        public String getFileMd5() {
            return fileMd5;
        }

        public String getFormat() {
            return format;
        }

        public String getId() {
            return id;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public String getIsNewOss() {
            return isNewOss;
        }

        public String getOriginName() {
            return originName;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getSize() {
            return size;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        public String getSuperPartnerId() {
            return superPartnerId;
        }

        public String getType() {
            return type;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public UrlBean getUrl() {
            return url;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public void setIsNewOss(String isNewOss) {
            this.isNewOss = isNewOss;
        }

        public void setOriginName(String originName) {
            this.originName = originName;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSuperPartnerId(String superPartnerId) {
            this.superPartnerId = superPartnerId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setUrl(UrlBean url) {
            this.url = url;
        }

        /**
         * Location and page geometry of the file. Width, height and total_pages are Strings too,
         * so any arithmetic needs them parsed first, and a missing key leaves null rather than 0.
         */
        public static class UrlBean implements Serializable {
            @SerializedName("base_url")
            private String baseUrl;
            @SerializedName("height")
            private String height;
            @SerializedName("total_pages")
            private String totalPages;
            /**
             * The inner "url" key, separate from the "url" object in PPTBean that holds this bean.
             */
            @SerializedName("url")
            private String url;
            @SerializedName("url_id")
            private String urlId;
            @SerializedName("url_sn")
            private String urlSn;
            @SerializedName("width")
            private String width;

            public String getBaseUrl() {
                return baseUrl;
            }

            public String getHeight() {
                return height;
            }

            public String getTotalPages() {
                return totalPages;
            }

            public String getUrl() {
                return url;
            }

            public String getUrlId() {
                return urlId;
            }

            public String getUrlSn() {
                return urlSn;
            }

            public String getWidth() {
                return width;
            }

            public void setBaseUrl(String baseUrl) {
                this.baseUrl = baseUrl;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public void setTotalPages(String totalPages) {
                this.totalPages = totalPages;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrlId(String urlId) {
                this.urlId = urlId;
            }

            public void setUrlSn(String urlSn) {
                this.urlSn = urlSn;
            }

            public void setWidth(String width) {
                this.width = width;
            }
        }
    }

    /**
     * One outline entry with text, page and time. Page and time are ints, so a missing key leaves
     * 0 and a non-numeric JSON value makes Gson's parse fail.
     */
    public static class ContentBean implements Serializable {

        @SerializedName("outline")
        private String outline;
        @SerializedName("page")
        private int page;
        @SerializedName("time")
        private int time;

        /**
         * Has no annotation, so Gson fills it only from a JSON key literally named "isChecked".
         * Otherwise it stays false until setChecked is called.
         */
        private boolean isChecked;

        public String getOutline() {
            return outline;
        }

        public int getPage() {
            return page;
        }

        public int getTime() {
            return time;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setOutline(String outline) {
            this.outline = outline;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

}
