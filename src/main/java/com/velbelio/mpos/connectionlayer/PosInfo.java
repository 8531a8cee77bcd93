/*
 * Plain data holder for four identification strings, a capabilities bitmap and a list of TIDInfo
 * entries; each field is public and is also reachable through a getter and a setter.
 */
package com.velbelio.mpos.connectionlayer;

import java.util.LinkedList;

public class PosInfo
{
    public String softwareRelease;
    public String productCode;
    public String productRelease;
    public String matricola;
    public long capabilitiesBitmap;
    /**
     * Stays null after construction until setTidInfoList assigns a list.
     */
    public LinkedList<TIDInfo> tidInfoList;

    
    public PosInfo()
    {
    }

    /**
     * On null it returns a new empty list that is not stored, so entries added to the returned
     * list are lost and the field stays null.
     */
    public LinkedList<TIDInfo> getTidInfoList()
    {
    	if (tidInfoList == null)
    		return new LinkedList<TIDInfo>();
    	
        return tidInfoList;
    }
    
    /**
     * Precondition: setTidInfoList must have assigned a list first, because add is called directly
     * on the field.
     */
    public void addTidInfoObjInList(TIDInfo obj)
    {
    	tidInfoList.add(obj);
    }

    
    public long getCapabilitiesBitmap()
    {
        return capabilitiesBitmap;
    }


    public String getMatricola() 
    {
        return matricola;
    }


    public String getProductCode() 
    {
        return productCode;
    }


    public String getProductRelease() 
    {
        return productRelease;
    }


    public String getSoftwareRelease()
    {
        return softwareRelease;
    }


    public void setCapabilitiesBitmap(long capabilitiesBitmap)
    {
        this.capabilitiesBitmap = capabilitiesBitmap;
    }


    public void setMatricola(String matricola) 
    {
        this.matricola = matricola;
    }


    public void setProductCode(String productCode)
    {
        this.productCode = productCode;
    }


    public void setProductRelease(String productRelease)
    {
        this.productRelease = productRelease;
    }


    public void setSoftwareRelease(String softwareRelease)
    {
        this.softwareRelease = softwareRelease;
    }


	public void setTidInfoList(LinkedList<TIDInfo> list) 
	{
		this.tidInfoList = list;
	}
}
