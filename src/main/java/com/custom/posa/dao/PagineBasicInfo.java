/*
 * Page and sub-item IDs with a validity flag that starts false and changes only through Validate
 * and Invalidate.
 */
package com.custom.posa.dao;

public class PagineBasicInfo 
{
	private boolean Valid = false;
	
	public int ID_Pagina = 0;
	
	public int fk_Sotto_Articolo = 0;
	
	public void Invalidate()
	{
		Valid = false;
	}
	
	public boolean IsValid()
	{
		return Valid;
	}
	
	public void Validate()
	{
		Valid = true;
	}
}
