package cac.mobile.net.data.entity;

/**
 * Element type of PurchaseRequest_Activity's merchant list; no member of it is read yet.
 */
public class Merchant {
}
