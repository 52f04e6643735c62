package app.navigation

/**
 * The kind of a transaction request, told by the first line (the title) of its plain text: each
 * type lists the titles, in the app's languages, that stand for it. Any other title is GENERIC.
 */
enum class TransactionType(private vararg val titles: String) {
    LOGIN("LOGIN", "ANMELDUNG", "CONNEXION", "ACCESSO"),
    PAYMENT("PAYMENT", "ZAHLUNG", "PAIEMENT", "PAGAMENTO"),
    E_SIGNATURE_SDS("SDS"),
    E_SIGNATURE_QES("QES"),
    ACTIVATION("ACTIVATION", "AKTIVIERUNG", "ACTIVAZIONE"),
    GENERIC;

    fun codes(): List<String> = titles.toList()

    companion object {
        val byPrefix: Map<String, TransactionType> = entries.flatMap { type -> type.titles.map { it to type } }.toMap()
    }
}
