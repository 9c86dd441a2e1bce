/*
 * Carries one postal address as numeric country, state and city IDs alongside their names, a zip
 * code and up to three address lines. It has only plain getters and setters, with no check that an
 * ID matches its name.
 */
package com.synozo.dmfh.model.guestuser;

import java.io.Serializable;

public class AddressModel implements Serializable{

    /**
     * The ints start at 0 and nothing here marks them as set, so 0 cannot be told apart from an
     * address with no ID chosen.
     */
    private int stateID,cityID,CountryID;
    private String ZipCode, AddressLine1, AddressLine2, AddressLine3, Country, State, City;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getCountryID() {
        return CountryID;
    }

    /**
     * The parameter differs from the field only in case, which is why the assignment needs no
     * this. Giving the parameter the field's exact name would make this line, and the setters like
     * it, assign the parameter to itself.
     */
    public void setCountryID(int countryID) {
        CountryID = countryID;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return AddressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        AddressLine3 = addressLine3;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }
}
