package app.document

import com.lorvito.domain.repository.Iam7Repository

/** The portal's calls to the login (IAM) server for the given API base URL. */
class Iam7PelderexRestHandler(
    val iam7Repository: Iam7Repository,
    val baseUrl: String,
    val viewModel: DocumentViewModel
)
