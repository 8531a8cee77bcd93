/*
 * TransactionResult subtype holding an action code, an image id and an int result, always reported
 * as OPERATION_TYPE_IMG_SHOW_ON_POS.
 */
package com.velbelio.mpos.connectionlayer;

public class ImgShowOnPosResult extends TransactionResult
{
    public int codeAction;
    public int imgId;
    public int result;

    public int getCodeAction()
    {
        return this.codeAction;
    }

    /**
     * The accessor name spells ID in capitals, but it reads the imgId field.
     */
    public int getImgID()
    {
        return this.imgId;
    }

    @Override
    public OperationType getOperationType()
    {
        return OperationType.OPERATION_TYPE_IMG_SHOW_ON_POS;
    }

    public int getResult()
    {
        return this.result;
    }

    public void setCodeAction(int codeAction)
    {
        this.codeAction = codeAction;
    }

    public void setImgID(int imgId)
    {
        this.imgId = imgId;
    }

    public void setResult(int result)
    {
        this.result = result;
    }
}
