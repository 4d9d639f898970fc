package com.application.xeropan.models;

/**
 * Base of the rows of the student partner list; rows sort by id unless a subclass orders them
 * otherwise.
 */
public class BaseStudentPartnerVM implements Comparable<BaseStudentPartnerVM> {

    private int id;

    public BaseStudentPartnerVM(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public int compareTo(BaseStudentPartnerVM o) {
        return Integer.compare(id, o.getId());
    }
}
