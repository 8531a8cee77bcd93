package com.custom.posa.dao.SolviTec.VNE;

public class Banconota {
	public int valore = 0;
	public int quantita = 0;
	public int alert = 0; // se maggiore di 0 il cassetto banconote e' vicino all'esaurimento
	public int min_level = 0;
	public int max_level = 0;
}
