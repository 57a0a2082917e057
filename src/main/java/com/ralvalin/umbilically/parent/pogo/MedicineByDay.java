/*
 * Groups GetMedicineResult entries under one date string. The constructor seeds the list with its
 * first entry, and addMedicine appends more in call order.
 */
package com.ralvalin.umbilically.parent.pogo;

import java.util.ArrayList;

public class MedicineByDay {

    private String date;
    private ArrayList<GetMedicineResult> medicineResults = new ArrayList<>();

    public MedicineByDay(String date, GetMedicineResult getMedicineResult) {
        this.date = date;
        medicineResults.add(getMedicineResult);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up in this group.
     */
    public ArrayList<GetMedicineResult> getMedicineResults() {
        return medicineResults;
    }

    public void setMedicineResults(ArrayList<GetMedicineResult> medicineResults) {
        this.medicineResults = medicineResults;
    }

    public void addMedicine(GetMedicineResult getMedicineResult) {
        medicineResults.add(getMedicineResult);
    }
}
