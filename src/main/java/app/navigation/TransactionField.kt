package app.navigation

/**
 * A field of a transaction request's content, under the keys (in the app's languages) the bank
 * sends it with.
 */
enum class TransactionField(private vararg val keys: String) {
    LOGIN_ID("LOGIN-ID", "ANMELDE-ID", "ID DE CONNEXION", "ID DI ACCESSO"),
    LAST_LOGIN("LAST LOGIN", "LETZTE ANMELDUNG", "DERNIER LOGIN", "ULTIMO LOGIN"),
    USER_ID("USER", "BENUTZER", "UTILISATEUR", "UTENTE"),
    AMOUNT("AMOUNT", "BETRAG", "MONTANT", "IMPORTO"),
    ACCOUNT("ACCOUNT", "KONTO", "COMPTE", "CONTO", "IBAN"),
    BENEFICIARY("BENEFICIARY", "BEGÜNSTIGTER", "BÉNÉFICIAIRE", "BENEFICIARIO"),
    TYPE("TYPE", "TYP", "TIPO");

    fun aliases(): List<String> = keys.toList()
}
