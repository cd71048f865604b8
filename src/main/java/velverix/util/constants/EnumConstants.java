/*
 * Groups the SDK's string constants as enums nested in interfaces, one interface per concern.
 */
package velverix.util.constants;

/**
 * The SDK's named constants; each one's toString() is its name unless it says otherwise.
 */
public class EnumConstants {

    public interface GenderEnum {

        enum GenderSourceTypeString { GENDERSERVER1 }

        enum GenderServerTypeString { GENDERSERVERUNKOWN }

        enum GenderTypeString {
            NOGENDERVALUE;

            /**
             * Overridden so this constant's string form is not its name.
             */
            @Override
            public String toString(){ return ""; }
        }
    }

    public interface VotingEnum {

        enum VotingTypeString { GENDER }
    }

}
