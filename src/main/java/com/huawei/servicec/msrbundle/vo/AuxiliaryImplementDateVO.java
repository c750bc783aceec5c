/*
 * Extends ImplementDateVO with a visibility flag that defaults to true, and converts to and from a
 * plain ImplementDateVO by copying the five inherited fields.
 */
package com.huawei.servicec.msrbundle.vo;

public class AuxiliaryImplementDateVO extends ImplementDateVO {
    private ImplementDateVO implementDateVO;
    private boolean visibity = true;

    /**
     * Builds a new ImplementDateVO on each call from endTime, operation, implementId, startTime
     * and implementContent; the visibility flag is not carried over.
     */
    public ImplementDateVO getImplementDateVO() {
        ImplementDateVO vo = new ImplementDateVO();
        vo.setEndTime(endTime);
        vo.setOperation(operation);
        vo.setImplementId(implementId);
        vo.setStartTime(startTime);
        vo.setImplementContent(implementContent);
        return vo;
    }

    public boolean isVisibity() {
        return visibity;
    }

    /**
     * Copies the five fields out of vo instead of keeping vo, so later changes to vo do not show
     * here; a null vo throws NullPointerException at the first getter call.
     */
    public void setImplementDateVO(ImplementDateVO vo) {
        endTime = vo.getEndTime();
        implementContent = vo.getImplementContent();
        implementId = vo.getImplementId();
        startTime = vo.getStartTime();
        operation = vo.getOperation();
    }

    public void setVisibity(boolean visibity) {
        this.visibity = visibity;
    }
}
