package hec.metvue.storms.common;

/*
An empty container.
 */
public class ReservedSlot {

}
