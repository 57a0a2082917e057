/*
 * Carries the parent login response that Gson fills from JSON, mapping keys such as child_name and
 * alter_zip to camel-case fields through @SerializedName. Nearly every member is a plain getter or
 * setter over a String field. The one derived value is getListOfIdWithNames, which zips the
 * parallel childId and childName arrays into android.util.Pair objects. Nothing is validated, so
 * any key missing from the response leaves its field null.
 */
package com.ralvalin.umbilically.parent.pogo;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ParentLoginResult {

    /**
     * This is the top-level id key, and the code gives it no link to childId or registerId.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("parentname")
    private String parentname;
    @SerializedName("teachername")
    private String teachername;
    /**
     * The JSON key child_name fills this single String, while the separate key childName fills
     * listChildNames below. The two keys differ only by underscore and case, so changing either
     * annotation moves data between a String and a list.
     */
    @SerializedName("child_name")
    private String childName;
    @SerializedName("passport")
    private String passport;
    @SerializedName("address1")
    private String address1;
    @SerializedName("address2")
    private String address2;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("zip")
    private String zip;
    /**
     * The alter_ keys form a second address set parallel to address1 through zip. Each is stored
     * independently, with no check that the set is complete.
     */
    @SerializedName("alter_address1")
    private String alterAddress1;
    @SerializedName("alter_address2")
    private String alterAddress2;
    @SerializedName("alter_city")
    private String alterCity;
    @SerializedName("alter_state")
    private String alterState;
    @SerializedName("alter_zip")
    private String alterZip;
    @SerializedName("doctor_name")
    private String doctorName;
    @SerializedName("doctor_mob")
    private String doctorMob;
    @SerializedName("allergies_details")
    private String allergiesDetails;
    @SerializedName("doctor_notes")
    private String doctorNotes;
    /**
     * Guardian names and their _phon values are kept in separate, unrelated Strings, which the
     * code neither pairs nor validates.
     */
    @SerializedName("guardian1")
    private String guardian1;
    @SerializedName("guardian1_phon")
    private String guardian1Phon;
    @SerializedName("guardian2")
    private String guardian2;
    @SerializedName("guardian2_phon")
    private String guardian2Phon;
    @SerializedName("image")
    private String image;
    @SerializedName("school_id")
    private String schoolId;
    /**
     * Bound to the JSON key childId, unlike the String childId field below, which takes child_id.
     * This list and listChildNames are read together by index in getListOfIdWithNames.
     */
    @SerializedName("childId")
    private List<String> listChildIds;
    @SerializedName("childName")
    private List<String> listChildNames;
    @SerializedName("babyteacher")
    private String babyteacher;
    @SerializedName("email")
    private String email;
    /**
     * Holds the single child identifier from child_id, independent of listChildIds; nothing keeps
     * it in step with that list.
     */
    @SerializedName("child_id")
    private String childId;
    @SerializedName("register_id")
    private String registerId;
    @SerializedName("child_status")
    private String childStatus;
    /**
     * dob is kept as the raw String from the response, and no date parsing happens here.
     */
    @SerializedName("dob")
    private String dob;
    @SerializedName("email2")
    private String email2;
    @SerializedName("noti_status")
    private String notiStatus;
    @SerializedName("emaillogin")
    private String emaillogin;

    /**
     * Returns the stored list itself, so callers that modify it also change what
     * getListOfIdWithNames pairs later.
     */
    public List<String> getListChildIds() {
        return listChildIds;
    }

    public List<String> getListChildNames() {
        return listChildNames;
    }

    // Pairs each child id with the name at the same index
    public List<Pair<String, String>> getListOfIdWithNames() {
        // A new list is built on every call, so the result can be modified freely without touching
        // listChildIds or listChildNames.
        List<Pair<String, String>> listOfIdWithName = new ArrayList<>();

        // When listChildIds is null, as after a response without the childId key, the loop is
        // skipped and an empty list is returned rather than null.
        if (listChildIds != null) {
            // The loop length comes from listChildIds alone. Whenever ids are present,
            // listChildNames must be non-null and hold at least as many entries, and any names
            // beyond the id count are ignored.
            for (int index = 0; index < listChildIds.size(); index++) {

                // Example: ids ["7","9"] with names ["n1","n2"] yield Pair("7","n1") then
                // Pair("9","n2"), with the id as first and the name as second.
                Pair<String, String> pair = new Pair<String, String>(listChildIds.get(index), listChildNames.get(index));
                listOfIdWithName.add(pair);
            }
        }
        return listOfIdWithName;
    }

    /**
     * Setting the id list without a matching names list breaks the index pairing that
     * getListOfIdWithNames relies on.
     */
    public void setListChildIds(List<String> listChildIds) {
        this.listChildIds = listChildIds;
    }

    public void setListChildNames(List<String> listChildNames) {
        this.listChildNames = listChildNames;
    }

    public String getBabyteacher() {
        return babyteacher;
    }

    public void setBabyteacher(String babyteacher) {
        this.babyteacher = babyteacher;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAlterAddress1() {
        return alterAddress1;
    }

    public void setAlterAddress1(String alterAddress1) {
        this.alterAddress1 = alterAddress1;
    }

    public String getAlterAddress2() {
        return alterAddress2;
    }

    public void setAlterAddress2(String alterAddress2) {
        this.alterAddress2 = alterAddress2;
    }

    public String getAlterCity() {
        return alterCity;
    }

    public void setAlterCity(String alterCity) {
        this.alterCity = alterCity;
    }

    public String getAlterState() {
        return alterState;
    }

    public void setAlterState(String alterState) {
        this.alterState = alterState;
    }

    public String getAlterZip() {
        return alterZip;
    }

    public void setAlterZip(String alterZip) {
        this.alterZip = alterZip;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorMob() {
        return doctorMob;
    }

    public void setDoctorMob(String doctorMob) {
        this.doctorMob = doctorMob;
    }

    public String getAllergiesDetails() {
        return allergiesDetails;
    }

    public void setAllergiesDetails(String allergiesDetails) {
        this.allergiesDetails = allergiesDetails;
    }

    public String getDoctorNotes() {
        return doctorNotes;
    }

    public void setDoctorNotes(String doctorNotes) {
        this.doctorNotes = doctorNotes;
    }

    public String getGuardian1() {
        return guardian1;
    }

    public void setGuardian1(String guardian1) {
        this.guardian1 = guardian1;
    }

    public String getGuardian1Phon() {
        return guardian1Phon;
    }

    public void setGuardian1Phon(String guardian1Phon) {
        this.guardian1Phon = guardian1Phon;
    }

    public String getGuardian2() {
        return guardian2;
    }

    public void setGuardian2(String guardian2) {
        this.guardian2 = guardian2;
    }

    public String getGuardian2Phon() {
        return guardian2Phon;
    }

    public void setGuardian2Phon(String guardian2Phon) {
        this.guardian2Phon = guardian2Phon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * Returns the child_id value, not an entry from listChildIds.
     */
    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getChildStatus() {
        return childStatus;
    }

    public void setChildStatus(String childStatus) {
        this.childStatus = childStatus;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getNotiStatus() {
        return notiStatus;
    }

    public void setNotiStatus(String notiStatus) {
        this.notiStatus = notiStatus;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    /**
     * emaillogin, email and email2 are three separate keys, each with its own field, and this
     * class does not choose between them.
     */
    public String getEmaillogin() {
        return emaillogin;
    }

    public void setEmaillogin(String emaillogin) {
        this.emaillogin = emaillogin;
    }
}
