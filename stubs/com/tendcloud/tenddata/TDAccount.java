// Stand-in of TalkingData's account description for this build: the account kinds the app names.
package com.tendcloud.tenddata;

public class TDAccount {

    public enum AccountType { REGISTERED }
}
