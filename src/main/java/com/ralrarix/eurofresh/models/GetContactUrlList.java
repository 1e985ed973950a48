/*
 * Holds one contact link: its section title, url, sequence number and image url. Only the sequence
 * number can be changed after construction.
 */
package com.ralrarix.eurofresh.models;

public class GetContactUrlList {

    private String SectionTitle;
    private String Url;
    private Integer SequenceNumber;
    private String ImageURL;

    public GetContactUrlList() {
    }

    public GetContactUrlList(String sectionTitle, String url, Integer sequenceNumber, String imageURL) {
        SectionTitle = sectionTitle;
        Url = url;
        SequenceNumber = sequenceNumber;
        ImageURL = imageURL;
    }

    public String getSectionTitle() {
        return SectionTitle;
    }

    public String getUrl() {
        return Url;
    }

    public Integer getSequenceNumber() {
        return SequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        SequenceNumber = sequenceNumber;
    }

    public String getImageURL() {
        return ImageURL;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects of other types and entries whose own number is null never match; for example,
        // two entries numbered 3 are equal even when their titles and urls differ.
        GetContactUrlList contactUrl = obj instanceof GetContactUrlList ? (GetContactUrlList) obj : null;
        // links are equal when their sequence numbers match
        return contactUrl != null && SequenceNumber != null && SequenceNumber.equals(contactUrl.SequenceNumber);
    }
}
