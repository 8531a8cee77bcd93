/*
 * Recycler state made of an error code and message, a stacker flag, six numbered Banconota slots,
 * a total, and per-note stacker counts. Its object fields stay null when absent.
 */
package com.custom.posa.dao.SolviTec.VNE;

public class VNErecycler {
	public int error = 0;
	public String mess = "";
	public int stacker = 0; // 0 - spento; 1 - acceso
	public Banconota banconota_1;
	public Banconota banconota_2;
	public Banconota banconota_3;
	public Banconota banconota_4;
	public Banconota banconota_5;
	public Banconota banconota_6;
	public int totalInRecycle = 0; // totale quantita' nei sei recycler
	public DetailNotesStacker detailNotesStacker;
}
