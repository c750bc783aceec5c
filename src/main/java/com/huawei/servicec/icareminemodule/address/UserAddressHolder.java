/*
 * Holds one UserAddressVO given to the constructor and returns that same reference from
 * getAddress; it has no setter.
 */
package com.huawei.servicec.icareminemodule.address;

import com.huawei.servicec.icareminemodule.vo.UserAddressVO;

public class UserAddressHolder {

    private UserAddressVO address;


    public UserAddressHolder(UserAddressVO address) {
        this.address = address;
    }


    public UserAddressVO getAddress() {
        return address;
    }

}
